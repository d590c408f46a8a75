/*
 * Draws a compact card that shows how many members are due. A header row holds a bold label on the
 * left and a bell icon in a peach circle on the right, and the caller's count sits below it in
 * larger bold text. The composable keeps no state, so it changes only when it is recomposed with a
 * new count.
 */
package com.belrerex.sri_deepam_mlms_kotlin.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Takes the count as a plain Int and prints it through a string template, so zero shows as 0 and a
 * negative value appears with its minus sign.
 */
@Composable
fun MembersDueContent(totalMembersDue: Int)
{
            // Fills the space its parent allows, inset by 12dp. SpaceBetween pins the header row
            // to the top and the count to the bottom whenever the column is taller than its
            // content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // Top row with label and icon
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With the row's SpaceBetween arrangement, this label stays at the left edge
                    // and the icon circle at the right.
                    Text(
                        text = "MEMBERS DUE",
                        color = Color(0xFF434651),
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.5.sp
                    )

                    // Icon in a light peach circle
                    Surface(
                        modifier = Modifier.size(28.dp),
                        shape = CircleShape,
                        color = Color(0xFFFFDDB8)
                    ) {
                        // A null content description keeps the icon out of accessibility
                        // announcements, and the 4dp padding leaves a 20dp icon inside the 28dp
                        // circle.
                        Icon(
                            imageVector = Icons.Default.NotificationsActive,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.padding(4.dp)
                        )
                    }
                }

                // Total count of members due
                Text(
                    text = "$totalMembersDue",
                    color = Color(0xFF0B1C30),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
