/*
 * Pairs a sign flag with its sign date kept as text.
 */
package brinenix.sutra.readsutra.bean

data class NearlySignInfo(val isSign: Boolean, val signDate: String) {
}
