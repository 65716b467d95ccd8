/*
 * Parses a whitespace-separated JVM option string into a set and replaces any option that breaks a
 * rule in DefaultOptionValue with that rule's default. The constructor tokenizes and checks the
 * first string and stores the result in the static jvmOptions, which every instance shares and
 * each new instance overwrites. toString, equals and validate all read or replace that set. Option
 * order is not kept, because the set is a HashSet.
 */
package com.altevio.di.client.sdk.embedded;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class JVMOptionsValidator {

	private static Set jvmOptions = null;
	
	JVMOptionsValidator(String optionString)
	{
		jvmOptions = tokenize(optionString);
		if (!jvmOptions.isEmpty())
			jvmOptions = validateAgainstDefaultOptions(jvmOptions);
	}

	@Override
	public String toString()
	{
		return untokenize(jvmOptions);
	}
	
	/**
	 * This overloads Object.equals rather than overriding it. It compares a raw option string, as
	 * a set, with the stored set, so "-a -b" equals "-b -a" and a repeated token counts once. The
	 * size and hash code checks reject a mismatch cheaply before the membership check.
	 */
	public boolean equals(String optionString)
	{
		boolean equals = true;
		Set<String> options = tokenize(optionString);
		if(options.size() != jvmOptions.size())
			return false;

		if(options.hashCode() != jvmOptions.hashCode())
			return false;
		
		for(String option : options)
		{
			equals &= jvmOptions.contains(option);
		}
		return equals;
	}

	public String validate(String optionString)
	{
		// Options are rechecked only when the stored set is non-empty; otherwise the input comes
		// back unchanged. A recheck also replaces the stored set with the checked one.
		if(jvmOptions != null && !jvmOptions.isEmpty())
		{
			Set<String> newOptions = tokenize(optionString);
			jvmOptions = validateAgainstDefaultOptions(newOptions); 
			optionString = untokenize(jvmOptions);
			return optionString;
		}
		return optionString;
	}

	private Set<String> validateAgainstDefaultOptions(Set<String> options) {

		Set<String> newOptions = new HashSet<String>();
		for(String option: options)
		{
			// Each option is kept first and is swapped out only when a rule's bound fails.
			newOptions.add(option);
			for( DefaultOptionValue defaultOption : DefaultOptionValue.values())
			{
			    String label = defaultOption.getOptionLabel().toLowerCase();
				// The labels match case-insensitively, so "-Xmn128m" matches "-xmn" and is
				// replaced by "-Xmn256M", since 128 MiB is under the minimum of 256M.
				if (option.toLowerCase().startsWith(label)) {
					
					String value = option.substring(label.length());
					String defaultValue = defaultOption.getOptionValue();
					long val = stringToLong(value);
					long defval = stringToLong(defaultValue);
					switch(defaultOption.getOptionType())
					{
						case EQUAL: 
							if (val != defval) {
								newOptions.remove(option);
								newOptions.add(defaultOption.toString());
							}
							break;
						case GREATER_THAN_OR_EQUAL:
							if (val < defval) {
								newOptions.remove(option);
								newOptions.add(defaultOption.toString());
							}
							break;
						case LESS_THAN_OR_EQUAL: 
							if (val > defval) {
								newOptions.remove(option);
								newOptions.add(defaultOption.toString());
							}
							break;
					}
				}
			}
		}
		return newOptions;		
	}

	/**
	 * Reads the leading digits, then one k, m or g suffix in either case. "256M" gives 256 × 1024
	 * × 1024 = 268435456 and "128m" gives 134217728; any other suffix leaves the number as it is.
	 */
	private long stringToLong(String longValue) {

		long value = 0;
		int i = 0;
		while (Character.isDigit(longValue.charAt(i)))
		{
			i++;
			if(i >= longValue.length())
				break;
		}
		if (i > 0)
		{
			value = Integer.valueOf(longValue.substring(0, i));
		}
		if (i < longValue.length())
		{
			long multiplier = 1;
			// Size suffixes fall through so each larger unit multiplies once more
			switch (longValue.charAt(i))
			{
				case 'G':
				case 'g':
					multiplier *= 1024;
				case 'M':
				case 'm':
					multiplier *= 1024;
				case 'K':
				case 'k':
					multiplier *= 1024;
			}
			value *= multiplier;
		}
		return value;
	}

	private enum DefaultOptionValue {
		
		MINIMUM_HEAP_SIZE ("-Xmn", "256M", "", OptionType.GREATER_THAN_OR_EQUAL );

		private String optionLabel;
		private String optionValue;
		private String optionSeparator;
		private OptionType optionType;
		
		DefaultOptionValue(String label, String value, String separator, OptionType type)
		{
			optionLabel = label;
			optionValue = value; 
			optionSeparator = separator;
			optionType = type;
		}
		
		@Override
		public String toString()
		{
			// The separator is empty, so the default renders as "-Xmn256M".
			return optionLabel + optionSeparator + optionValue;
		}
		
		public String getOptionLabel() {
			return optionLabel;
		}

		public String getOptionValue() {
			return optionValue;
		}

		public String getOptionSeparator() {
			return optionSeparator;
		}

		public OptionType getOptionType() {
			return optionType;
		}
	}
	
	enum OptionType {
		GREATER_THAN_OR_EQUAL,
		EQUAL,
		LESS_THAN_OR_EQUAL
	}

	/**
	 * Splits on StringTokenizer's default whitespace delimiters; null or blank input yields an
	 * empty set.
	 */
	static Set<String> tokenize(String optionString)
	{
		Set<String> options = new HashSet<String>();
		if(optionString == null || optionString.trim().isEmpty())
			return options;

		StringTokenizer stringTokenizer = new StringTokenizer(optionString);
		while(stringTokenizer.hasMoreTokens())
		{
			options.add(stringTokenizer.nextToken());
		}
		return options;
	}
	
	/**
	 * Joins the options with single spaces in the set's iteration order, which need not match the
	 * order they were given in.
	 */
	static String untokenize(Set<String> options)
	{
		String optionsString = "";		
		for(String option : options)
		{
			if(!optionsString.isEmpty())
			{
				optionsString += " ";
			}
			optionsString += option;
		}
		return optionsString;
	}
}
