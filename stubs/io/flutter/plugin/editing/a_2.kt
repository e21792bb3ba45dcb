// Stand-in for an interface of Flutter's engine, which declares no members that this library calls.
package io.flutter.plugin.editing

interface a_2
