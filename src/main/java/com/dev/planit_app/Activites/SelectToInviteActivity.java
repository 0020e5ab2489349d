package com.dev.planit_app.Activites;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen SelectToInviteAdapter belongs to. Nothing opens it.
 */
public class SelectToInviteActivity extends AppCompatActivity {
}
