/*
 * Holds a wallet snapshot: gold and silver coin counts, a wallet currency text, a price amount,
 * rewards currency text, a rewards note and a minimum rewards amount, each with a getter and
 * setter. WalletyourWalletSectionFragment reads getGlodCoins for the balance label and
 * getWalletCurencyText for the note.
 */
package com.lanbero.Model;

public class Wallet {

    int glodCoins;
    int silverCoins;
    String walletCurencyText;
    /**
     * Kept as a String, so it is shown or compared as text; any arithmetic needs parsing first.
     */
    String priceAmmount;
    String rewardsCurrencyText;
    String rewardsNote;
    /**
     * A plain int with no range check; the constructor or setter accepts zero or negative values
     * unchanged.
     */
    int rewardsMinimumAmount;

    public Wallet(int glodCoins, int silverCoins, String walletCurencyText, String priceAmmount, String rewardsCurrencyText, String rewardsNote, int rewardsMinimumAmount) {
        this.glodCoins = glodCoins;
        this.silverCoins = silverCoins;
        this.walletCurencyText = walletCurencyText;
        this.priceAmmount = priceAmmount;
        this.rewardsCurrencyText = rewardsCurrencyText;
        this.rewardsNote = rewardsNote;
        this.rewardsMinimumAmount = rewardsMinimumAmount;
    }

    public int getGlodCoins() {
        return glodCoins;
    }

    public void setGlodCoins(int glodCoins) {
        this.glodCoins = glodCoins;
    }

    public int getSilverCoins() {
        return silverCoins;
    }

    public void setSilverCoins(int silverCoins) {
        this.silverCoins = silverCoins;
    }

    public String getWalletCurencyText() {
        return walletCurencyText;
    }

    public void setWalletCurencyText(String walletCurencyText) {
        this.walletCurencyText = walletCurencyText;
    }

    public String getPriceAmmount() {
        return priceAmmount;
    }

    public void setPriceAmmount(String priceAmmount) {
        this.priceAmmount = priceAmmount;
    }

    public String getRewardsCurrencyText() {
        return rewardsCurrencyText;
    }

    public void setRewardsCurrencyText(String rewardsCurrencyText) {
        this.rewardsCurrencyText = rewardsCurrencyText;
    }

    public String getRewardsNote() {
        return rewardsNote;
    }

    public void setRewardsNote(String rewardsNote) {
        this.rewardsNote = rewardsNote;
    }

    public int getRewardsMinimumAmount() {
        return rewardsMinimumAmount;
    }

    public void setRewardsMinimumAmount(int rewardsMinimumAmount) {
        this.rewardsMinimumAmount = rewardsMinimumAmount;
    }
}
