/*
 * Wraps another Function1<String, Unit> and forwards each section string to it unchanged.
 */
package com.belrerex.sri_deepam_mlms_kotlin

internal class HandleNavigation(
    private val handleNavigation: Function1<String, Unit>
) : Function1<String, Unit> {
    override fun invoke(section: String) {
        handleNavigation(section)
    }
}
