package com.telrenia.module.ptcore.api.templates

import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher

/**
 * Use this loader if you have a good reason to use a style template that can't be deserialized directly into an internal template type
 */
abstract class PTTemplateConversionLoader<StyleTemplate, InternalTemplate>(type: Class<StyleTemplate>, configFetcher: IJsonConfigFetcher): IPTTemplateLoader<InternalTemplate>
{
	private val styleTemplateLoader = PTTemplateLoader(type, configFetcher)

	override suspend fun load(): InternalTemplate
	{
		// A fetch or parse failure propagates before any conversion takes place.
		val result = styleTemplateLoader.load()
		return toInternalType(result)
	}

	/**
	 * Maps the parsed style template to the type returned by load.
	 */
	abstract fun toInternalType(raw: StyleTemplate): InternalTemplate
}
