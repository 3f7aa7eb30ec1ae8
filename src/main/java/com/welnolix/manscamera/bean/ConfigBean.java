/*
 * Plain holder for two settings, a one-time price kept as text and a rate-us flag, each read and
 * written through its getter and setter.
 */
package com.welnolix.manscamera.bean;

public class ConfigBean
{
    private String oneTimePrice;
    private boolean rateUs;


    public boolean isRateUs()
    {
        return rateUs;
    }

    public void setRateUs(boolean rateUs)
    {
        this.rateUs = rateUs;
    }

    public String getOneTimePrice()
    {
        return oneTimePrice;
    }

    public void setOneTimePrice(String oneTimePrice)
    {
        this.oneTimePrice = oneTimePrice;
    }
}
