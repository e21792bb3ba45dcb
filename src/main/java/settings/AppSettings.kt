/*
 * A class with no members or state of its own.
 */
package settings

class AppSettings
