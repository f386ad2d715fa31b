/*
 * Empty activity the launcher opens after its configuration download completes.
 */
package com.alrezo.zombietsunami;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
