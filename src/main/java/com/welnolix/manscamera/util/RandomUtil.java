/*
 * Uniform random numbers between two bounds given in either order, drawn from one shared Random.
 */
package com.welnolix.manscamera.util;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();
    /**
     * Both ends are inclusive, e.g. (3,1) becomes nextInt(3)+1, giving 1..3; a span so wide that
     * key2-key1+1 overflows to zero or less makes nextInt throw IllegalArgumentException.
     */
    public static int randomAvg(int a,int b){
        int key1,key2;
        if(b>=a){
            key1=a;
            key2=b;
        }else{
            key1=b;
            key2=a;
        }
        return random.nextInt(key2-key1+1)+key1;
    }

    public static float randomAvg(float a,float b){
        float key1,key2;
        if(b<a){
            key1=b;
            key2=a;
        }else{
            key1=a;
            key2=b;
        }
        // nextFloat is in [0,1), so e.g. (5,2) gives 3*r+2 within [2,5), apart from float
        // rounding.
        return (key2-key1)*random.nextFloat()+key1;
    }
}
