/*
 * Holds one menu entry's id, label, target destination and icon.
 */
package com.belrerex.sri_deepam_mlms_kotlin

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(
    val id: String,
    val label : String ,
    val destination: String,
    val icon: ImageVector
){
    /**
     * Reuses the id as the destination.
     */
    constructor(id: String, label : String , icon: ImageVector) : this(id, label, id, icon)
}
