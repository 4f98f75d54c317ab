package com.pritatec.StartParty.app;

/**
 * The image picker's base screen: BaseActivity under the name the picker uses.
 */
public class BaseAppActivity extends BaseActivity {
}
