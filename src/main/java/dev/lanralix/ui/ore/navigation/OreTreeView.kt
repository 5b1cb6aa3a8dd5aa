/*
 * Renders a caller-owned hierarchy as a flat, keyboard-driven list of visible rows, with selection
 * and expansion both owned by the caller. It first checks every id in the tree, then walks only
 * expanded branches to build depth-tagged rows with parent ids. A focused id, kept in state apart
 * from the selection, is repaired whenever the rows change. Key events move that focus by visible
 * index and scroll the list, or send expansion and selection callbacks. Each row is drawn by
 * OreTreeViewItem, which receives the shared focusedId and treeFocused state.
 */
package dev.lanralix.ui.ore.navigation

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import dev.lanralix.ui.LocalUiFeedback
import dev.lanralix.ui.ore.layout.OreSurface
import dev.lanralix.ui.ore.scroll.OreScrollbar
import kotlinx.coroutines.launch

/**
 * Flattens [nodes] into rows and renders them as a keyboard-navigable tree.
 *
 * Down/Up move across enabled rows, Home/End jump to bounds, Right expands or
 * descends, Left collapses or moves to the parent, and Enter/Space select the
 * focused row. Expansion remains caller-owned through [expandedIds]; the
 * composable emits [onExpandedChange] without sorting or mutating the supplied
 * hierarchy.
 */
@Composable
fun OreTreeView(
    nodes: List<OreTreeNode>,
    selectedId: String?,
    onSelectionChange: (String) -> Unit,
    expandedIds: Set<String>,
    onExpandedChange: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    nodeContent: (@Composable RowScope.(OreTreeNode) -> Unit)? = null,
) {

    // Every id in the whole tree must be nonempty and unique.
    remember(nodes) {
        // The walk covers collapsed branches too, so a duplicate or empty id anywhere throws
        // IllegalArgumentException during composition. An empty nodes list passes.
        val ids = HashSet<String>()
        val pending = ArrayDeque(nodes)
        while (pending.isNotEmpty()) {
            val node = pending.removeFirst()
            require(node.id.isNotEmpty() && ids.add(node.id)) {
                "Tree ids must be nonempty and unique: ${node.id}"
            }
            // Children are appended to the back, so this walk is breadth-first; order does not
            // matter for a uniqueness check.
            pending += node.children
        }
    }

    // Stable flattening lets LazyColumn recycle rows while keyboard movement works by visible index.
    val rows = remember(nodes, expandedIds) {
        val result = mutableListOf<TreeRow>()
        val pending = ArrayDeque<TreeRow>()
        // Pushing roots in reverse onto the front pops them in their given order, making a
        // depth-first pre-order walk. For example, roots A and B with A expanded over A1 and A2
        // give A(0), A1(1), A2(1), B(0).
        nodes.asReversed().forEach { pending.addFirst(TreeRow(it, 0, null)) }
        while (pending.isNotEmpty()) {
            val row = pending.removeFirst()
            result += row
            // Children of a collapsed node are never pushed, so rows hold only visible nodes. Ids
            // in expandedIds that are not in the tree have no effect.
            if (row.node.id in expandedIds) {
                row.node.children.asReversed().forEach { pending.addFirst(TreeRow(it, row.depth + 1, row.node.id)) }
            }
        }
        result
    }

    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val treeFocusRequester = remember { FocusRequester() }
    // This is seeded from selectedId only once; a later selectedId change moves it only through
    // the repair effect below.
    val focusedId = remember { mutableStateOf(selectedId) }
    // hasFocus is true when focus is anywhere inside the surface, including rows, and the items
    // read this value.
    val treeFocused = remember { mutableStateOf(false) }
    val feedback = LocalUiFeedback.current

    // Collapsing an ancestor can leave focus on a hidden node. Repair it immediately
    // so Enter/Space cannot select a row that is no longer visible.
    LaunchedEffect(rows) {
        // The fallback order is the selected row if it is visible and enabled, then the first
        // enabled row, then null when no row is enabled.
        if (rows.none { it.node.id == focusedId.value && it.node.enabled }) {
            focusedId.value = rows.firstOrNull { it.node.enabled && it.node.id == selectedId }?.node?.id
                ?: rows.firstOrNull { it.node.enabled }?.node?.id
        }
    }

    fun moveFocus(index: Int) {
        // indexOfFirst and indexOfLast return -1 when nothing matches, so Home, End and Left then
        // do nothing.
        if (index !in rows.indices) {
            return
        }
        focusedId.value = rows[index].node.id
        // Focus changes at once, while the suspending scroll runs in the composition's scope.
        scope.launch {
            listState.animateScrollToItem(index)
        }
    }

    // focusedId is read through state when the event arrives, so it is not a key. rows is a key
    // because moveFocus captures it.
    val keyHandler = remember(enabled, rows, expandedIds, onExpandedChange, onSelectionChange, feedback) {
        handler@{ event: KeyEvent ->
            if (!enabled || event.type != KeyEventType.KeyDown) {
                return@handler false
            }
            // This is -1 when focusedId is null or hidden. Down then scans from 0 to the first
            // enabled row, and Up's range, -2 downTo 0, is empty.
            val currentIndex = rows.indexOfFirst { it.node.id == focusedId.value }
            val currentRow = rows.getOrNull(currentIndex)
            when (event.key) {
                // Disabled rows are skipped. At the last enabled row nothing moves, but the key is
                // still consumed.
                Key.DirectionDown -> {
                    (currentIndex + 1..rows.lastIndex).firstOrNull { rows[it].node.enabled }?.let(::moveFocus)
                    true
                }
                Key.DirectionUp -> {
                    (currentIndex - 1 downTo 0).firstOrNull { rows[it].node.enabled }?.let(::moveFocus)
                    true
                }
                Key.MoveHome -> {
                    moveFocus(rows.indexOfFirst { it.node.enabled })
                    true
                }
                Key.MoveEnd -> {
                    moveFocus(rows.indexOfLast { it.node.enabled })
                    true
                }
                Key.DirectionRight -> {
                    currentRow?.let { row ->
                        when {
                            row.node.children.isEmpty() -> Unit
                            // This only asks the caller to expand, and focus stays put. Once the
                            // new rows arrive, a second Right moves to the first enabled direct
                            // child, if any.
                            row.node.id !in expandedIds -> onExpandedChange(row.node.id, true)
                            else -> (currentIndex + 1..rows.lastIndex)
                                .firstOrNull { rows[it].parentId == row.node.id && rows[it].node.enabled }
                                ?.let(::moveFocus)
                        }
                    }
                    true
                }
                Key.DirectionLeft -> {
                    currentRow?.let { row ->
                        if (row.node.id in expandedIds && row.node.children.isNotEmpty()) {
                            onExpandedChange(row.node.id, false)
                        } else {
                            // A root has a null parentId and matches no row, and a disabled parent
                            // also gives -1, so focus stays.
                            moveFocus(rows.indexOfFirst { it.node.id == row.parentId && it.node.enabled })
                        }
                    }
                    true
                }
                Key.Enter, Key.NumPadEnter, Key.Spacebar -> {
                    // Selection needs the focused row to be enabled. Feedback fires only after the
                    // callback runs.
                    currentRow?.takeIf { it.node.enabled }?.node?.id?.let {
                        onSelectionChange(it)
                        feedback.activate()
                    }
                    true
                }
                else -> false
            }
        }
    }

    // A preview handler sees keys before focused descendants do, so arrows work while a row holds
    // focus.
    OreSurface(
        modifier = modifier
            .focusRequester(treeFocusRequester)
            .onFocusChanged { treeFocused.value = it.hasFocus }
            .onPreviewKeyEvent(keyHandler)
            .focusable(enabled),
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(3.dp)
                // Keep the vertical scrollbar's lane free of row content.
                .padding(end = 8.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            // Ids double as lazy keys, which must be unique; the check at the top enforces this
            // for the whole tree.
            items(rows.size, key = { rows[it].node.id }) { index ->
                    OreTreeViewItem( rows = rows, index = index, selectedId = selectedId, onSelectionChange = onSelectionChange, enabled = enabled, treeFocusRequester = treeFocusRequester, focusedId = focusedId, treeFocused = treeFocused, expandedIds = expandedIds, onExpandedChange = onExpandedChange, nodeContent = nodeContent)
                }
        }

        // Vertical scrollbar in the lane kept free by the end padding above.
        OreScrollbar(
            state = listState,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight(),
            enabled = enabled,
        )
    }
}
