// Stand-in for Play Billing's ConsumeParams: the token of the purchase to consume.
package billing;

public class ConsumeParams {
    public String purchaseToken;

    public ConsumeParams() {
    }

    /** Callers only construct it; the token is set on ConsumeParams directly. */
    public static class Builder {
        public Builder() {
        }
    }
}
