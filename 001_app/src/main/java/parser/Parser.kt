package parser

import kotlinx.serialization.json.Json

/** The JSON settings that the data sources parse with. */
class Parser(val json: Json = Json { ignoreUnknownKeys = true })
