/*
 * Lets the login pages ask their host to switch pages or to finish registration.
 */
package com.tortelin.parent.ui.login;

public interface ILoginController {
    void showLoginFragment();
    void showRegisterFragment(String account);
    void registerDone(String account, String password);
}
