package job.state

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.g_2

internal class JobList : g_2(), IncompleteState {
	override val isActive: Boolean get(): Boolean = true
	
	override val list: JobList
		get() = this
	
	fun dumpState(state: String): String {
		val sb = StringBuilder()
		sb.append("List{").append(state).append("}[")
		var first = true
		var cur = k() as LockFreeLinkedListNode
		
		// The list is circular and itself marks the end, so the walk from k() through l() stops on
		// returning to this.
		while (cur != this) {
			// Only RemovableNode entries are printed; the commas count printed entries, not every
			// node passed.
			if (cur is RemovableNode<*>) {
				if (first) first = false else sb.append(", ")
				
				sb.append(cur)
			}
			
			cur = cur.l()
		}
		
		sb.append("]")
		
		return sb.toString()
	}
	
	override fun toString(): String = if (DebugMode.isEnabled()) this.dumpState("Active") else super.toString()
}
