/*
 * Mirrors a nested location response: a status string plus one result holding address parts, a
 * city code and coordinates.
 */
package brinenix.sutra.readsutra.bean

data class LocationBaidu(
    val result: Result,
    val status: String
) {
    data class Result(
        val addressComponent: AddressComponent,
        val business: String,
        val cityCode: Int,
        val formatted_address: String,
        val location: Location
    )

    /**
     * Every address part, distance included, is a non-null String.
     */
    data class AddressComponent(
        val city: String,
        val direction: String,
        val distance: String,
        val district: String,
        val province: String,
        val street: String,
        val street_number: String
    )

    /**
     * Both coordinates are plain doubles; lng sits alongside lat.
     */
    data class Location(
        val lat: Double,
        val lng: Double
    )
}
