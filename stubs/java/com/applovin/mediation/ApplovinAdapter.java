// Stand-in for AppLovin mediation (not served): network extras for an AdRequest.
package com.applovin.mediation;

public class ApplovinAdapter {
}
