package app.remote.datasource

import app.remote.datasource.api.ApiRepository

/**
 * The ApiRepository is a constructor argument only, not kept as a property.
 */
class MainDataSource(mainDatasource: ApiRepository) {
}
