package unnamed;

public final class MainPagerAdapter extends ii {
	
	private int pageCount;
	
	public MainPagerAdapter(id fm, int pageCount) {
		super(fm);
		tl.b(fm, "fm");
		this.pageCount = pageCount;
	}
	
	@Override
	public hy a(int position) {
		// Only positions 0 and 1 give a fragment. A pageCount above 2 leaves later positions null.
		switch (position) {
			case 0:
				return new ActionFragment();
			case 1:
				return new AppFragment();
			default:
				return null;
		}
	}
	
	@Override
	public int getCount() {
		return this.pageCount;
	}
	
}
