/*
 * Receives the result of a query; the token info is null unless the query succeeded.
 */
package com.pridalio.android.push;

public interface QueryTokenInfoCallback {
    void onQuery(PushResult result, TokenInfo tokenInfo);
}
