/*
 * String constants whose values equal their own names, grouped in an interface, so each is
 * implicitly public, static and final.
 */
package com.game.sdk.util;

public interface PayConstants {

    String money = "money";


    String sign = "sign";
    String attach = "attach";
    String serverId = "serverId";//服务器游戏id


    String roleId = "roleId";

    String uId = "uId";
    String productName = "productName";
    String productDesc = "productDesc";


    String currencyShort = "currencyShort";


}
