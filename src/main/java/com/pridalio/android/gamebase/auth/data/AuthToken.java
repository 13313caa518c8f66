/*
 * Wraps a parsed authentication result as two nested parts: member account fields and a token
 * object. It exposes both parts through flat getters. The member's IdP mapping list can be
 * replaced, listed by IdP code, or searched for the user id linked to one IdP code.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class AuthToken extends ValueObject {
    /**
     * Both parts start as empty instances, so getters on a freshly built object return defaults
     * instead of throwing; setGamebaseToken can replace the token part.
     */
    Member member = new Member();
    AuthGamebaseToken token = new AuthGamebaseToken();

    public String getUserId() {
        return member.userId;
    }

    public String getValid() {
        return member.valid;
    }

    public String getAppId() {
        return member.appId;
    }

    public long getRegDate() {
        return member.regDate;
    }

    public long getLastLoginDate() {
        return member.lastLoginDate;
    }

    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    public void setGamebaseToken(AuthGamebaseToken token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getAccessTokenSecret() {
        return token.accessTokenSecret;
    }

    public List<AuthMappingInfo> getAuthMappingList() {
        return member.authList;
    }

    public void setAuthMappingList(List<AuthMappingInfo> authList) {
        member.authList = authList;
    }

    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return member.temporaryWithdrawal;
    }

    /**
     * Returns null rather than an empty list when there are no mappings; otherwise one IdP code
     * per mapping, in list order, with duplicates kept.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<AuthMappingInfo> mappingList = member.authList;
        if (mappingList == null || mappingList.size() == 0) {
            return null;
        }

        List<String> keyList = new ArrayList<String>();
        for (AuthMappingInfo mappingInfo : mappingList) {
            keyList.add(mappingInfo.getIdPCode());
        }
        return keyList;
    }

    /**
     * Matching ignores case, so "facebook" finds a mapping coded "Facebook". The first match wins,
     * and null is returned when nothing matches. A null idPCode throws NullPointerException once
     * the list is non-empty.
     */
    public String getAuthMappingUserId(String idPCode) {
        List<AuthMappingInfo> mappingList = member.authList;
        if (mappingList == null || mappingList.size() == 0) {
            return null;
        }

        for (AuthMappingInfo mappingInfo : mappingList) {
            if (idPCode.equalsIgnoreCase(mappingInfo.getIdPCode())) {
                return mappingInfo.getUserId();
            }
        }
        return null;
    }

    private final static class Member {
        String userId;
        String valid;
        String appId;
        long regDate;
        long lastLoginDate;
        List<AuthMappingInfo> authList;
        TemporaryWithdrawalInfo temporaryWithdrawal;
    }
}
