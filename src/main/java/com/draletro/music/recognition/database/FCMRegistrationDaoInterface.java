/*
 * Contract for saving, removing, updating and looking up FCMToken rows by token and loc.
 */
package com.draletro.music.recognition.database;

public interface FCMRegistrationDaoInterface {


    int insert(FCMToken item);


    void delete(FCMToken item);


    void update(FCMToken item);

    boolean isRegister(String token,String loc);

    FCMToken getFCMToken(String token,String loc);

}
