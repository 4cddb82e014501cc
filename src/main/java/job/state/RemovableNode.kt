package job.state

/**
 * Node that holds its job and removes itself from that job when disposed.
 */
internal abstract class RemovableNode<J: Job>(@JvmField val job: J) : LockFreeNode(), ActiveState, IncompleteState {
	/**
	 * A lone node stands for an active state that has no JobList, so list is null.
	 */
	override val isActive: Boolean
		get() = true
	override val list: JobList?
		get() = null
	
	/**
	 * This throws ClassCastException if the job is not a JobSupport.
	 */
	override fun dispose() {
		(job as JobSupport).removeNode(this)
	}
}
