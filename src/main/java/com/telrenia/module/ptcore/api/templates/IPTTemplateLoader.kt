/*
 * Contract for asynchronously producing a template of type T.
 */
package com.telrenia.module.ptcore.api.templates

interface IPTTemplateLoader<T>
{
	suspend fun load(): T
}
