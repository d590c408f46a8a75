/*
 * Shows a username and password form that signs in through apiService.login, stores the returned
 * session fields with sessionManager.saveSession and then calls onLoginSuccess. Four remembered
 * states drive the form. isLoading disables the button and swaps its label for a spinner while the
 * request runs. errorMessage holds either the local validation message or the parsed failure from
 * the request.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.belrerex.sri_deepam_mlms_kotlin.data.model.LoginRequest
import com.belrerex.sri_deepam_mlms_kotlin.data.network.ApiService
import com.belrerex.sri_deepam_mlms_kotlin.data.network.parseError
import com.belrerex.sri_deepam_mlms_kotlin.data.repository.SessionManager
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.BackgroundColor
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.ErrorText
import com.belrerex.sri_deepam_mlms_kotlin.ui.theme.Navy
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

@Composable
fun LoginScreen(
    apiService: ApiService,
    sessionManager: SessionManager,
    onLoginSuccess: () -> Unit
) {
    // remember keeps these values across recompositions but not across a configuration change, so
    // a rotation empties both fields.
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The scope belongs to this composition, so leaving the screen cancels a login that is still
    // in flight.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("MLMS Sign In", style = MaterialTheme.typography.headlineMedium, color = Navy, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(24.dp))
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text("Username") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(12.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth()
        )
        // The spacer and the message are composed only while an error is set, so the form does not
        // leave a gap when there is none.
        errorMessage?.let {
            Spacer(modifier = Modifier.height(12.dp))
            Text(it, color = ErrorText, style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(modifier = Modifier.height(20.dp))
        Button(
            onClick = {
                if (username.isBlank() || password.isBlank()) {
                    errorMessage = "Please enter username and password"
                    return@Button
                }
                isLoading = true
                errorMessage = null
                scope.launch {
                    try {
                        // Only the username is trimmed. The password goes to the server exactly as
                        // typed, including any spaces.
                        val response = apiService.login(LoginRequest(username.trim(), password))
                        // The session is saved before onLoginSuccess runs, so whatever that
                        // callback shows can already read the token and role.
                        sessionManager.saveSession(
                            response.token,
                            response.username,
                            response.role,
                            response.branchId,
                            response.staffName
                        )
                        onLoginSuccess()
                    } catch (e: Exception) {
                        // On the JVM this is the same exception type coroutines use for
                        // cancellation. Rethrowing it ends the coroutine quietly instead of
                        // showing cancellation as a login error.
                        if (e is CancellationException) throw e
                        errorMessage = parseError(e)
                    } finally {
                        // This runs after success, failure and cancellation alike, so the button
                        // is always enabled again.
                        isLoading = false
                    }
                }
            },
            enabled = !isLoading,
            colors = ButtonDefaults.buttonColors(containerColor = Navy),
            shape = RoundedCornerShape(10.dp),
            modifier = Modifier.fillMaxWidth().height(50.dp)
        ) {
            // The progress indicator replaces the label inside the fixed 50dp button, so the
            // button keeps its size while loading.
            if (isLoading) {
                CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
            } else {
                Text("Sign In", fontWeight = FontWeight.Bold)
            }
        }
    }
}
