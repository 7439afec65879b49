/*
 * Abstract AppCompatActivity base with no members of its own.
 */
package com.solrivex.core.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
