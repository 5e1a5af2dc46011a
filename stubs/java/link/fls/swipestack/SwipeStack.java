// Stand-in for SwipeStack (link.fls.swipestack), which no registry serves: only its listener interface is used, so
// the class holds nothing else.
package link.fls.swipestack;

public class SwipeStack {

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }
}
