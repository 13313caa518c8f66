/*
 * Declares the asynchronous contract for linking an extra identity-provider login to an account,
 * linking it forcibly with a key, and removing a link. Each call reports through its callback,
 * which gets an AuthToken on success and, on error, that token together with the exception.
 */
package com.pridalio.android.gamebase.auth.mapping;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

public interface AuthMappingApi {
    void addMapping(String userId, String mappedUserId, AuthProviderConfiguration providerConfiguration, AuthCredential idPCredential, AddMappingCallback callback);
    /**
     * Takes a forcing key in addition to the arguments of addMapping.
     */
    void addMappingForcibly(String userId, String mappedUserId, String forcingMappingKey, AuthProviderConfiguration providerConfiguration, AuthCredential idPCredential, AddMappingCallback callback);
    void removeMapping(String idPCode, String userId, String idPCredentialType, RemoveMappingCallback callback);

    interface AddMappingCallback {
        void onSuccess(AuthToken authToken);
        void onError(AuthToken authToken, GamebaseException gamebaseException);
    }

    interface RemoveMappingCallback {
        void onSuccess(AuthToken authToken);
        void onError(AuthToken authToken, GamebaseException gamebaseException);
    }
}
