/*
 * A value provider typed as a factory, adding no members.
 */
package factory

import inject.ValueProvider

interface InstanceFactory<T> : ValueProvider<T>
