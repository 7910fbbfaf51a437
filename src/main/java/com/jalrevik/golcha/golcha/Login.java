/*
 * Checks that the user name and then the password are filled, and toasts the first missing one
 * while staying on screen. Otherwise it saves both values with LoggedIn to the default shared
 * preferences, clears ConnectToServer4.dropConnectionRequest and replaces itself with
 * MainActivity.
 */
package com.jalrevik.golcha.golcha;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Login screen. Stores the SQL Server login that ConnectToServer4 sends, then opens MainActivity.
 */
public class Login extends Activity {
    EditText userName;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.password);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed, so a name of spaces alone counts as empty, while
                // spaces in a password are kept.
                String user = userName.getText().toString().trim();
                String pass = password.getText().toString();
                if (user.isEmpty()) {
                    Toast.makeText(Login.this, "Please enter the user name", Toast.LENGTH_LONG).show();
                    return;
                }
                if (pass.isEmpty()) {
                    Toast.makeText(Login.this, "Please enter the password", Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
                editor.putString("UserName", user);
                editor.putString("Password", pass);
                editor.putBoolean("LoggedIn", true);
                // commit writes synchronously, so the login is stored before MainActivity starts.
                editor.commit();
                // A logout set this; left set, every later fetch would close its connection.
                ConnectToServer4.dropConnectionRequest = false;
                startActivity(new Intent(Login.this, MainActivity.class));
                // Finishing removes the login screen from the back stack.
                finish();
            }
        });
    }
}
