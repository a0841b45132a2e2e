/*
 * Pairs a location name string with latitude and longitude doubles.
 */
package brinenix.sutra.readsutra.bean

data class LocationInfo(val location: String, val lat: Double, val lon: Double)
