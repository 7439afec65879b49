/*
 * Abstract layer over BaseActivity that adds no members; BaseContentActivity extends it.
 */
package com.solrivex.core.base;

public abstract class BaseReportActivity extends BaseActivity {
}
