package app.homecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A home card: builds its view from its model. The card list creates it, calls createView once
 * and then bind.
 */
public abstract class BaseCard<M> {
    protected Context context;
    protected M model;
    protected LayoutInflater inflater;
    protected View itemView;

    public BaseCard(Context context, M model) {
        this.context = context;
        this.model = model;
        this.inflater = LayoutInflater.from(context);
    }

    /** Inflates the card's layout into itemView. */
    protected abstract void createView(ViewGroup parent);

    protected abstract void onAttach();

    protected abstract void onDetach();

    /** Fills itemView from the model and sets its listeners. */
    public void bind() {
    }
}
