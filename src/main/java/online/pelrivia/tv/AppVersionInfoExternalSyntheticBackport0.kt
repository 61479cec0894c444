/*
 * Declares one empty class with no fields, methods or constructor parameters.
 */
package online.pelrivia.tv

class AppVersionInfoExternalSyntheticBackport0
