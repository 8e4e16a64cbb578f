/*
 * Declares the RateInfo storage operations that RateInfoDao implements.
 */
package com.global.exchange.rate.db;

public interface RateInfoInterface {

    int insert(RateInfo rateInfo);

    void delete(RateInfo rateInfo);

    void update(RateInfo rateInfo);

    RateInfo getRateInfo(String base);

    boolean eixts(String base);
}
