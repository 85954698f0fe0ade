/*
 * Plain holder for provisioning results. Its public flags start false, its signup number list
 * starts empty and its port starts at zero until provisioning fills them in.
 */
package com.elvalio.itelmobiledialer.signalling;

import java.util.ArrayList;
import java.util.List;

/**
 * What provisioning tells about the operator: its feature flags and service ports. Until
 * provisioning answers, every flag is off.
 */
public final class StunInfo {
    public boolean IM;
    public boolean CALLTHROUGH;
    public boolean VOIP;
    public boolean AUTO_PROVISION;
    public boolean FILE_TRANSFER;
    // numbers the signup SMS goes to; empty when signup needs no SMS
    public List<String> signupNumbers = new ArrayList<String>();
    public int mobileTopUpServerPort;
}
