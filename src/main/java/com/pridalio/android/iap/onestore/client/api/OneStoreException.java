/*
 * Checked exception carrying a OneStoreResult; its message is the result's code and description
 * joined by a colon.
 */
package com.pridalio.android.iap.onestore.client.api;

public class OneStoreException extends Exception
{
    private static final long serialVersionUID = 386342202617350440L;

    private final OneStoreResult mResult;

    public OneStoreException( OneStoreResult result )
    {
        super( result.getCode() + ":" + result.getDescription() );
        mResult = result;
    }

    /**
     * Package-private shortcut that maps a raw code to its result first.
     */
    OneStoreException( int code )
    {
        this( OneStoreResult.fromCode( code ) );
    }

    public OneStoreResult getResult()
    {
        return mResult;
    }
}
