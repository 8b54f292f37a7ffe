/*
 * Runtime-retained scope annotation that Hilt treats as an alias of Singleton.
 */
package com.ae.common.dependencyinjection.app

import dagger.hilt.migration.AliasOf
import javax.inject.Scope
import javax.inject.Singleton

@Scope
@Retention(AnnotationRetention.RUNTIME)
@AliasOf(Singleton::class)
annotation class AppScope
