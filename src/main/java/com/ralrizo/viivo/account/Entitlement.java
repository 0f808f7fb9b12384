/*
 * Answers feature questions about the account by reading named entitlement values from MetaClient,
 * plus team membership for the business check.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;

import javax.inject.Inject;

public class Entitlement {

    private final MetaClient metaClient;
    public static final String ENTITLEMENT_MFA = "Multifactor Authentication";
    private static final String ENTITLEMENT_BUNDLE = "Bundle";
    private static final String ENTITLEMENT_BUNDLE_PRO_VALUE = "Pro";

    @Inject
    public Entitlement(MetaClient metaClient) {
        this.metaClient = metaClient;
    }

    public boolean isAllowed(String entitlementName) {
        // Only a value equal to "true", in any letter case, allows the entitlement; any other
        // value, including the empty default passed by getValue, denies it.
        return "true".equalsIgnoreCase(getValue(entitlementName));
    }

    public String getValue(String entitlementName) {
        return getValue(entitlementName, "");
    }

    public String getValue(String entitlementName, String defaultValue) {
        return metaClient.getEntitlementValue(entitlementName, defaultValue);
    }

    public boolean isProUser() {
        String entitlementValue = getValue(ENTITLEMENT_BUNDLE);
        // The null check guards the comparison, and the match ignores case, so "pro" also counts
        // as Pro.
        return entitlementValue != null && entitlementValue.compareToIgnoreCase(ENTITLEMENT_BUNDLE_PRO_VALUE) == 0;
    }

    public boolean isBusinessUser() {
        return metaClient.isInATeam();
    }
}
