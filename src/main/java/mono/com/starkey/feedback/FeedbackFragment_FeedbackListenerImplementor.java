/*
 * Java peer that forwards the feedback listener's negative and positive click callbacks to managed
 * code through native methods. A static block registers those methods with the Mono runtime before
 * any instance exists, and the constructor then activates the managed counterpart; a lazily
 * created list holds objects the runtime asks this peer to keep reachable.
 */
package mono.com.starkey.feedback;


public class FeedbackFragment_FeedbackListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.zalvidor.feedback.FeedbackFragment.FeedbackListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry pairs a native method and its signature with the managed
		// handler bound to it.
		__md_methods = 
			"n_negativeClicked:()V:GetNegativeClickedHandler:Com.Starkey.Feedback.FeedbackFragment/IFeedbackListenerInvoker, FeedbackPrompt\n" +
			"n_positiveClicked:()V:GetPositiveClickedHandler:Com.Starkey.Feedback.FeedbackFragment/IFeedbackListenerInvoker, FeedbackPrompt\n" +
			"";
		mono.android.Runtime.register ("Com.Starkey.Feedback.FeedbackFragment+IFeedbackListenerImplementor, FeedbackPrompt", FeedbackFragment_FeedbackListenerImplementor.class, __md_methods);
	}


	public FeedbackFragment_FeedbackListenerImplementor ()
	{
		super ();
		// Subclasses skip this activation.
		if (getClass () == FeedbackFragment_FeedbackListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Starkey.Feedback.FeedbackFragment+IFeedbackListenerImplementor, FeedbackPrompt", "", this, new java.lang.Object[] {  });
	}


	public void negativeClicked ()
	{
		n_negativeClicked ();
	}

	private native void n_negativeClicked ();


	public void positiveClicked ()
	{
		n_positiveClicked ();
	}

	private native void n_positiveClicked ();

	/**
	 * Created on the first add; keeps added objects reachable until cleared.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add finds no list, so nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
