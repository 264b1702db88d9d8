/*
 * Holds one purchasable coin entry: an id, an image reference, a coin value and an amount, each
 * with a getter and setter.
 */
package com.lanbero.Model;

public class WalletCoins {

    String coinID;
    String coinImage;
    /**
     * Both counts are plain ints, stored without any check, so zero or negative values pass
     * through.
     */
    int coinsValue;
    int coinsAmmount;

    public WalletCoins(String coinID, String coinImage, int coinsValue, int coinsAmmount) {
        this.coinID = coinID;
        this.coinImage = coinImage;
        this.coinsValue = coinsValue;
        this.coinsAmmount = coinsAmmount;
    }

    public String getCoinID() {
        return coinID;
    }

    public void setCoinID(String coinID) {
        this.coinID = coinID;
    }

    public String getCoinImage() {
        return coinImage;
    }

    public void setCoinImage(String coinImage) {
        this.coinImage = coinImage;
    }

    public int getCoinsValue() {
        return coinsValue;
    }

    public void setCoinsValue(int coinsValue) {
        this.coinsValue = coinsValue;
    }

    public int getCoinsAmmount() {
        return coinsAmmount;
    }

    public void setCoinsAmmount(int coinsAmmount) {
        this.coinsAmmount = coinsAmmount;
    }
}
