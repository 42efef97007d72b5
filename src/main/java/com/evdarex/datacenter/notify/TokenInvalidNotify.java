/*
 * Notify whose Data holds a list of token strings and a punishInfo object typed as
 * LoginForbiddenException.Data; both are exposed through getters only.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import java.util.List;

public class TokenInvalidNotify extends BaseNotify<TokenInvalidNotify.Data> {
    public static class Data {
        private List<String> tokens;
        private LoginForbiddenException.Data punishInfo;

        public List<String> getTokens() {
            return tokens;
        }

        public LoginForbiddenException.Data getPunishInfo() {
            return punishInfo;
        }
    }
}
