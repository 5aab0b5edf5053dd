/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null if
 * hashing fails, including on a null key.
 */
package com.elverix.framework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static MessageDigest digest = null;
    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    public static synchronized String md5(String key)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across platforms.
            messageDigest.update(key.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder hash = new StringBuilder("");
            for (byte aByte : bytes)
            {
                int value = aByte;
                // Bytes are signed, so -1 becomes 255 and prints as "ff"; values below 16 get a
                // leading zero, so 10 prints as "0a".
                if (value < 0)
                {
                    value += 256;
                }
                if (value < 16)
                {
                    hash.append("0");
                }
                hash.append(Integer.toHexString(value));
            }
            return hash.toString();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
