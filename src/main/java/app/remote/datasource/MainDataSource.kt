/*
 * Declares an empty class constructed from a YXRemoteDataSource, imported under the alias
 * ApiRepository.
 */
package app.remote.datasource

import com.rh.weather.yunxing.repository.datasource.YXRemoteDataSource as ApiRepository

class MainDataSource(mainDatasource: ApiRepository) {
}
