package com.syvinia.loginsdk.register;

/**
 * Upgrade a guest: the same form as register; GameSDK sends it with the saved guest's uid
 * (interface 15).
 */
public class LoginWithUpgradeVistor extends RegisterNormalAcc {
}
