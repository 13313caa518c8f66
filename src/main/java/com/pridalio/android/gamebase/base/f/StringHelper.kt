package com.pridalio.android.gamebase.base.f

import java.util.Locale

class StringHelper {

    companion object {

        /**
         * Check if a string is null or empty.
         *
         * @param str A string to be checked
         * @return A boolean value representing whether the string is null or empty.
         */
        @JvmStatic
        fun isNullOrEmpty(str: String?): Boolean {
            return str == null || str.isEmpty()
        }

        /**
         * Check if a string is null or blank.
         *
         * @param str A string to be checked
         * @return A boolean value representing whether the string is null or blank.
         */
        @JvmStatic
        fun isNullOrBlank(str: String?): Boolean {
            return str == null || str.isBlank()
        }

        /**
         * Set the first letter of the string to uppercase.
         *
         * @param str A string
         * @return A capitalized string
         */
        @JvmStatic
        fun capitalize(str: String?): String {
            if (str == null) {
                return ""
            } else if (str.isNotEmpty() && str[0].isLowerCase()) {
                // Only the first character is upper-cased, with Locale.ROOT so the result does not
                // depend on the device locale: "abc" gives "Abc".
                return str.substring(0, 1).uppercase(Locale.ROOT) + str.substring(1)
            }
            // Empty strings and strings that already start with a non-lowercase character, such as
            // "Abc" or "1ab", come back unchanged.
            return str
        }
    }
}
