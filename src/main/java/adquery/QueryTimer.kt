/*
 * Holds one Recorder that appends stage timings as triples in call order; zzb stores a timing with
 * a null label, while zzf keeps the label it is given.
 */
package adquery

class QueryTimer {
    @JvmField
    val recorder = Recorder()

    /**
     * Keeps each timing it is given, in order: the stage, the elapsed milliseconds and the label.
     */
    class Recorder {
        @JvmField
        val timings = ArrayList<Triple<Int, Long, String?>>()

        fun zzb(stage: Int, millis: Long) {
            timings.add(Triple(stage, millis, null))
        }

        fun zzf(stage: Int, millis: Long, label: String?) {
            timings.add(Triple(stage, millis, label))
        }
    }
}
