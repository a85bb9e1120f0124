package jalterix.dataService;

import java.util.ArrayList;

import jalterix.dataService.dataServiceCode.TierValueEntry;

/* ******************************************************************************
 * stores the tier ratio information of the data service
 ****************************************************************************** */

public class DataServiceDatabase {
	
		/**
		 * All lists are static, so every caller shares one tier state.
		 */
		private static ArrayList<TierValueEntry> optTierRatioList = new ArrayList<TierValueEntry>();
		private static ArrayList<TierValueEntry> originalMaxRatioList = new ArrayList<TierValueEntry>();
		
		public static void setOptTierRatioList(ArrayList<TierValueEntry> optRatio, ArrayList<TierValueEntry> originalMaxRatio) {
			// The requested list is kept by reference, so later edits by the caller show here. The
			// original list is copied element by element and stays as passed.
			optTierRatioList = optRatio;
			originalMaxRatioList.clear();
			originalMaxRatioList.addAll(originalMaxRatio);
		}

		public static ArrayList<TierValueEntry> getOptTierRatioList() {
			ArrayList<TierValueEntry> ret = new ArrayList<TierValueEntry>();
			// With no original list and no requested ratio, tier 1 gets 100.
			if (originalMaxRatioList.size() == 0 && (optTierRatioList == null || optTierRatioList.size() == 0)) {
				ret.add(new TierValueEntry(1,100));
				return ret;
			} else if(optTierRatioList != null && optTierRatioList.size() > 0){
				ret = new ArrayList<TierValueEntry>(optTierRatioList);
				ArrayList<TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
				// optTierRatioList may not contain every tier of the original list;
				// tiers only in the original list get a zero ratio below
				if(oriMaxTierRatioList.size() == 0) { // if there's no previous original OptRatioList, use only the optRatio entries
					for (TierValueEntry entry : optTierRatioList) {
						TierValueEntry opt = new TierValueEntry(entry.getTier(), entry.getValue());
						// Duplicate checks depend on TierValueEntry.equals.
						if (!ret.contains(opt)) {
							ret.add( opt);
						}
					}
					return ret;
				}
				// Original [(1,60),(2,40),(3,0)] and new [(1,100)] give [(1,100),(2,0)]. Tier 3 is
				// left out because its original value is already 0.
				ArrayList<TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);
				// add new one for the tier only in optTierRatioList;
				for (TierValueEntry entry : optTierRatioList) {
					TierValueEntry optRatio = new TierValueEntry(entry.getTier(), entry.getValue());
					if (!ret.contains(optRatio)) {
						ret.add(optRatio);
					}
				}
				
				// difference of the oriMaxTierRatioList and optTierRatioList, set to zero;
				for (TierValueEntry entry : diffOfOri) {
					if (entry.getValue() == 0) {
						continue;
					} else {
						TierValueEntry optRatio = new TierValueEntry(entry.getTier(), 0);
						if (!ret.contains(optRatio)) {
							ret.add(optRatio);
						}
					}
				}
			}
			return ret;
		}

		// ret for MaxTierRatioList
		private static ArrayList<TierValueEntry> maxTierRatioList = new ArrayList<TierValueEntry>();
		public static ArrayList<TierValueEntry> getMaxTierRatioList() {
			// Every call returns this same list object and clears it first, so a caller holding it
			// sees it change.
			maxTierRatioList.clear();
			if (originalMaxRatioList.size() == 0 && (optTierRatioList == null || optTierRatioList.size() == 0)) { // there's no any data service requested
				maxTierRatioList.add(new TierValueEntry(1, 100));
				return maxTierRatioList;
			} else if (optTierRatioList.size() > 0) {
				ArrayList<TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
				if(oriMaxTierRatioList.size() == 0) { // if there's no previous original OptRatioList
					for (TierValueEntry entry : optTierRatioList) {
						maxTierRatioList.add( new TierValueEntry(entry.getTier(), 100));
					}
				} else {
					// Original [(1,60),(2,40)] and new [(2,70)] give [(2,100),(1,0)].
					ArrayList<TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);
					// add new one for the tier only in optTierRatioList;
					for (TierValueEntry entry : optTierRatioList) {
						TierValueEntry maxRatio = new TierValueEntry(entry.getTier(), 100);
						maxTierRatioList.add(maxRatio);
					}
					// difference of the oriMaxTierRatioList and optTierRatioList, set to zero;
					for (TierValueEntry entry : diffOfOri) {
						if (entry.getValue() == 0) {
							continue;
						} else {
							TierValueEntry maxRatio = new TierValueEntry(entry.getTier(), 0);
							maxTierRatioList.add(maxRatio);
						}
					}
				}
			}
			return maxTierRatioList;
		}
		
		// ret the host write preference for each tier
		private static ArrayList<TierValueEntry> tierLocalPriority = new ArrayList<TierValueEntry>();
		public static ArrayList<TierValueEntry> getTierLocalPriority() {
			tierLocalPriority.clear();
			if (originalMaxRatioList.size() == 0 && (optTierRatioList == null || optTierRatioList.size() == 0)) { // there's no any data service requested
				// Priority is always tier + 1, so the default tier 1 gets 2, and requested tiers
				// [0,2] give [(0,1),(2,3)].
				tierLocalPriority.add(new TierValueEntry(1, 2));
				return tierLocalPriority;
			} else if (optTierRatioList.size() > 0) {
				ArrayList<TierValueEntry> oriMaxTierRatioList = originalMaxRatioList;
				if(oriMaxTierRatioList.size() == 0) { // if there's no previous original OptRatioList
					for (TierValueEntry entry : optTierRatioList) {
						tierLocalPriority.add( new TierValueEntry(entry.getTier(), entry.getTier()+1));
					}
				} else {
					ArrayList<TierValueEntry> diffOfOri = getOriEntryNotInNewList(oriMaxTierRatioList, optTierRatioList);
					// add new one for the tier only in optTierRatioList;
					for (TierValueEntry entry : optTierRatioList) {
						TierValueEntry localPriority = new TierValueEntry(entry.getTier(), entry.getTier()+1);
						tierLocalPriority.add(localPriority);
					}
					// difference of the oriMaxTierRatioList and optTierRatioList, priority is tier + 1;
					for (TierValueEntry entry : diffOfOri) {
						if (entry.getValue() == 0) {
							continue;
						} else {
							TierValueEntry localPriority = new TierValueEntry(entry.getTier(), entry.getTier()+1);
							tierLocalPriority.add(localPriority);
						}
					}
				}
			}
			return tierLocalPriority;
		}
		
		//reverse the tierLocalPriority
		private static ArrayList<TierValueEntry> reverseTierLocalPriority = new ArrayList<TierValueEntry>();
		public static ArrayList<TierValueEntry> getReverseTierLocalPriority() {
			// This reads the list filled by the last getTierLocalPriority call; without that call
			// the result is empty or stale.
			reverseTierLocalPriority.clear();
			for(int i = 0; i < tierLocalPriority.size(); i++) {
				int k = tierLocalPriority.size()-1 - i; // index for the reverse order
				// only get the value (the reversed order) but not tier
				reverseTierLocalPriority.add(new TierValueEntry(tierLocalPriority.get(i).getTier(), tierLocalPriority.get(k).getValue()));  
			}
			return reverseTierLocalPriority;
		}
		
		private static ArrayList<TierValueEntry> getOriEntryNotInNewList(ArrayList<TierValueEntry> oriList, ArrayList<TierValueEntry> newList){
			ArrayList<TierValueEntry> retOri = new ArrayList<TierValueEntry>();
			// Entries match by tier alone, ignoring values, and the original order is kept.
			for (TierValueEntry oriEntry : oriList) {
				boolean foundInNew = false;
				for (TierValueEntry newEntry : newList) {
					if (oriEntry.getTier() == newEntry.getTier()) {
						foundInNew = true;
						break;
					}
				}
				if (!foundInNew) {
					retOri.add(oriEntry);
				}
			}
			return retOri;
		}
	}
