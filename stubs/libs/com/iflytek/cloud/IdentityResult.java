/* Stand-in for the unserved iFlytek MSC SDK (a speech and face service not reachable here): the JSON answer of an identity job. */
package com.iflytek.cloud;

public class IdentityResult {
    private final String resultString;

    public IdentityResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
