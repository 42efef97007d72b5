/*
 * Checked exception that carries an integer code alongside its message, read back through getCode.
 */
package com.evdarex.datacenter.http.exceptions;

public class ApiException extends Exception
{
    public ApiException(int code, String message)
    {
        super(message);
        mCode = code;
    }

    public int getCode()
    {
        return mCode;
    }

    private final int mCode;
}
