# The launch script of a Unix launcher: the functions that its instructions call. The launcher
# stub (launcher.sh) comes first and sets IS_LAUNCHER and the JVM search functions; the file
# index sets FILEINDEXn=type:number:length:offset:name:compressed:count:size (hexadecimal) for
# each entry; the settings of the program come just before these functions.

# isEntryField N FIELD: a field (1 to 8) of entry N of the file index
isEntryField() {
	eval "echo \"\$FILEINDEX$1\"" | cut -d: -f"$2"
}

# isExtract N FILE: writes entry N of the launcher to the file
isExtract() {
	length=`isEntryField "$1" 3`
	offset=`isEntryField "$1" 4`
	length=$((0x$length))
	offset=$((0x$offset))
	dd if="$IS_LAUNCHER" bs=1024 skip=`expr $offset / 1024` count=`expr \( $length + 1023 \) / 1024` 2> /dev/null | head -c "$length" > "$2"
}

# isVerifyClassPath CLASSPATH: the class path of the verify class; the launcher's own when empty
isVerifyClassPath() {
	if [ -n "$1" ]; then
		echo "$1"
		return
	fi
	if [ ! -f "$IS_temp/verify/Verify.class" ]; then
		mkdir -p "$IS_temp/verify"
		i=0
		while [ $i -lt "$FILEINDEXCOUNT" ]; do
			if [ "`isEntryField $i 1`" = "02" ]; then
				isExtract $i "$IS_temp/verify/Verify.class"
				break
			fi
			i=`expr $i + 1`
		done
	fi
	echo "$IS_temp/verify"
}

# isJVMEntry N: extracts JVM file entry N (or the first JVM file if N is not one) and prints
# where it is
isJVMEntry() {
	n=$1
	if [ -z "$n" ] || [ "$n" -ge "$FILEINDEXCOUNT" ] 2> /dev/null || [ "`isEntryField "$n" 1`" != "04" ]; then
		n=0
		while [ $n -lt "$FILEINDEXCOUNT" ] && [ "`isEntryField $n 1`" != "04" ]; do
			n=`expr $n + 1`
		done
	fi
	if [ $n -lt "$FILEINDEXCOUNT" ]; then
		isExtract $n "$IS_temp/jvm$n"
		echo "$IS_temp/jvm$n"
	fi
}

# verifyJVM CLASSPATH CLASS N: sets resolvedJVM and resolvedJVMVerified=1 if the JVM of JVM
# file entry N runs the verify class
verifyJVM() {
	resolvedJVMVerified=0
	file=`isJVMEntry "$3"`
	[ -n "$file" ] || return
	home=`isJVMValues "$file" JVM_HOME | head -n 1`
	[ -n "$home" ] || return
	java=`isJavaExe "$file" "$home"`
	if isVerifyJVM "$java" "`isVerifyClassPath "$1"`" "$2"; then
		resolvedJVM=$java
		resolvedJVMFile=$file
		resolvedJVMHome=$home
		resolvedJVMVerified=1
	fi
}

# findJVM CLASSPATH CLASS: sets resolvedJVM and sv=1 if a JVM that one of the launcher's JVM
# files points to runs the verify class
findJVM() {
	sv=0
	[ -n "$pbmesg" ] && echo "$pbmesg"
	cp=`isVerifyClassPath "$1"`
	i=0
	while [ $i -lt "$FILEINDEXCOUNT" ]; do
		if [ "`isEntryField $i 1`" = "04" ]; then
			isExtract $i "$IS_temp/jvm$i"
			home=`isSearch "$IS_temp/jvm$i" "$cp" "$2"`
			if [ -n "$home" ]; then
				resolvedJVM=`isJavaExe "$IS_temp/jvm$i" "$home"`
				resolvedJVMFile="$IS_temp/jvm$i"
				resolvedJVMHome=$home
				sv=1
				return
			fi
		fi
		i=`expr $i + 1`
	done
	echo "No Java virtual machine could be found to run $IS_TITLE." >&2
}

# isMacros TEXT: the text with the launcher's macros resolved for the JVM that runs the program:
# %IF_EXISTS%("KEY", "VALUE") is VALUE if the JVM's file has the key KEY, else nothing, and
# @KEY@ is the value of KEY in the JVM's file (as INIT_JAVA_HEAP: -Xms gives @INIT_JAVA_HEAP@20m
# the value -Xms20m)
isMacros() {
	awk -v text="$1" -v file="$resolvedJVMFile" '
		BEGIN {
			while (file != "" && (getline line < file) > 0) {
				if (match(line, /^[A-Za-z_0-9]+:/)) {
					key = substr(line, 1, RLENGTH - 1)
					value = substr(line, RLENGTH + 1)
					gsub(/^[ \t]+|[ \t\r]+$/, "", value)
					values[key] = value
				}
			}
			out = ""
			while (match(text, /%IF_EXISTS%\( *"[^"]*" *, *"[^"]*" *\)/)) {
				n = split(substr(text, RSTART, RLENGTH), part, "\"")
				out = out substr(text, 1, RSTART - 1) ((part[2] in values) ? part[4] : "")
				text = substr(text, RSTART + RLENGTH)
			}
			text = out text
			while (match(text, /@[A-Za-z_0-9]+@/)) {
				key = substr(text, RSTART + 1, RLENGTH - 2)
				text = substr(text, 1, RSTART - 1) ((key in values) ? values[key] : "") substr(text, RSTART + RLENGTH)
			}
			print text
		}'
}

# launchJVM JAVAARGS PROGRAMARGS ARGS...: runs the program in the JVM found, with the extra
# JVM and program arguments, then the launcher's own arguments, and ends the launcher with the
# program's exit code. Without a visible console the program's output is discarded. The JVM
# arguments may hold the launcher's macros (isMacros), and the system properties the variables
# of the launcher: IS_JVM_FILE (a JVM file of the JVM that runs the program), IS_JVM_HOME,
# IS_JVM_TEMP (0: the JVM stays after the program), IS_LAUNCHER_FILE and IS_TEMP_DIR.
launchJVM() {
	javaArgs=$1
	programArgs=$2
	shift 2
	IS_LAUNCHER_FILE=$IS_LAUNCHER
	IS_TEMP_DIR=${TMPDIR:-/tmp}
	IS_JVM_HOME=$resolvedJVMHome
	IS_JVM_TEMP=0
	IS_JVM_FILE="$IS_temp/current.jvm"
	echo "JVM_HOME: $IS_JVM_HOME" > "$IS_JVM_FILE"
	jvmArgs=`isMacros "$IS_JAVA_ARGS $javaArgs"`
	properties=`eval "echo \"$IS_SYSTEM_PROPERTIES\""`
	if [ "$IS_WORKING_DIR" = 1 ]; then
		cd "`dirname "$IS_LAUNCHER"`"
	fi
	if [ "$IS_CONSOLE" = 1 ]; then
		"$resolvedJVM" $jvmArgs -cp "$IS_CLASSPATH" $properties $IS_MAIN_CLASS $IS_MAIN_CLASS_ARGS $programArgs "$@"
	else
		"$resolvedJVM" $jvmArgs -cp "$IS_CLASSPATH" $properties $IS_MAIN_CLASS $IS_MAIN_CLASS_ARGS $programArgs "$@" > /dev/null 2>&1
	fi
	exit $?
}
