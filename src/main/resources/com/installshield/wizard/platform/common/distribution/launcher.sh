#!/bin/sh
#
# The Unix launcher: the stub at the head of the launchers that ShellScriptLauncherWriter
# writes, and the program that the JVM service runs to find and install JVMs.
#
# launcher.sh -is:in FILE
#	carries out the action of the input file, whose lines are KEY=VALUE (the path may come in
#	double quotes):
#	ACTION=SEARCHJVM with JVMFILE0, JVMFILE1, ... (JVM files) and VERIFY_JAR (the class path
#	of the class Verify): looks for a JVM that runs Verify among those that each JVM file
#	points to (its JVM_HOME, then its PATH_HINTs), in order. It prints 1, the JVM's home and
#	a JVM file that describes it, or 0 if there is none.
#	ACTION=INSTALL_JVM with BUNDLED_JRE (a tar file, or a program that installs a JVM in the
#	directory it is given) and DESTINATION_DIR: installs the JVM there and prints the JVM
#	file that describes it.
#	LOG=FILE adds what the launcher does to the file.
#
# As the head of a launcher it sets IS_LAUNCHER and the functions below, and takes the option
# -is:log FILE (as LOG=FILE) from the launcher's arguments; the rest of the launcher (file index,
# launch script, instructions) follows it and ends the script.

IS_LAUNCHER=$0
IS_LOG=

isLog() {
	if [ -n "$IS_LOG" ]; then
		echo "$*" >> "$IS_LOG"
	fi
}

# isJVMValues FILE KEY: the values of the key in the JVM file, one to a line
isJVMValues() {
	awk -v key="$2:" '
		/^\t/ { if (inkey) { v = $0; gsub(/^[ \t]+|[ \t\r]+$/, "", v); if (v != "") print v }; next }
		{ inkey = (index($0, key) == 1); if (inkey) { v = substr($0, length(key) + 1); gsub(/^[ \t]+|[ \t\r]+$/, "", v); if (v != "") print v } }
	' "$1"
}

# isCandidates FILE: the homes the JVM file points to, its path hints' wildcards expanded
isCandidates() {
	isJVMValues "$1" JVM_HOME
	isJVMValues "$1" PATH_HINT | while IFS= read -r hint; do
		for dir in $hint; do
			[ -d "$dir" ] && echo "$dir"
		done
	done
}

# isJavaExe FILE HOME: the java executable of a JVM of the JVM file in HOME
isJavaExe() {
	exe=`isJVMValues "$1" JVM_EXE | head -n 1`
	echo "$2/${exe:-bin/java}"
}

# isVerifyJVM JAVA CLASSPATH CLASS: whether the java executable runs the verify class
isVerifyJVM() {
	[ -x "$1" ] && "$1" -cp "$2" "${3:-Verify}" > /dev/null 2>&1
}

# isSearch FILE CLASSPATH CLASS: the first home of the JVM file whose JVM verifies
isSearch() {
	isCandidates "$1" | while IFS= read -r home; do
		if isVerifyJVM "`isJavaExe "$1" "$home"`" "$2" "$3"; then
			echo "$home"
			break
		fi
		isLog "no JVM that verifies in $home"
	done
}

# isWriteJVMFile FILE HOME OUT: writes the JVM file with its JVM_HOME set to HOME
isWriteJVMFile() {
	{
		echo "JVM_HOME: $2"
		grep -v '^[ 	]*JVM_HOME:' "$1"
	} > "$3"
}

if [ "$1" = "-is:in" ]; then
	input=$2
	input=${input#\"}
	input=${input%\"}
	if [ ! -r "$input" ]; then
		echo "cannot read launcher input $input" >&2
		exit 2
	fi
	while IFS= read -r line || [ -n "$line" ]; do
		key=${line%%=*}
		value=${line#*=}
		case $key in
		ACTION|VERIFY_JAR|LOG|BUNDLED_JRE|DESTINATION_DIR|JVMFILE[0-9]*)
			eval "IS_$key=\$value"
			;;
		esac
	done < "$input"

	case $IS_ACTION in
	SEARCHJVM)
		isLog "searching a JVM"
		i=0
		while eval "file=\${IS_JVMFILE$i}"; [ -n "$file" ]; do
			home=`isSearch "$file" "$IS_VERIFY_JAR" Verify`
			if [ -n "$home" ]; then
				isWriteJVMFile "$file" "$home" "$file.found"
				isLog "found $home"
				echo 1
				echo "$home"
				echo "$file.found"
				exit 0
			fi
			i=`expr $i + 1`
		done
		isLog "no JVM found"
		echo 0
		exit 0
		;;
	INSTALL_JVM)
		dest=$IS_DESTINATION_DIR
		isLog "installing $IS_BUNDLED_JRE in $dest"
		mkdir -p "$dest" || exit 1
		case $IS_BUNDLED_JRE in
		*.tar.gz|*.tgz)
			gzip -dc "$IS_BUNDLED_JRE" | (cd "$dest" && tar -xf -)
			;;
		*.tar)
			(cd "$dest" && tar -xf -) < "$IS_BUNDLED_JRE"
			;;
		*)
			"$IS_BUNDLED_JRE" "$dest"
			;;
		esac
		if [ $? -ne 0 ]; then
			isLog "the JVM installer failed"
			exit 1
		fi
		home=$dest
		if [ ! -x "$home/bin/java" ]; then
			for dir in "$dest"/*; do
				[ -x "$dir/bin/java" ] && home=$dir && break
			done
		fi
		echo "JVM_HOME: $home" > "$dest/jvm.jvm"
		echo "$dest/jvm.jvm"
		exit 0
		;;
	*)
		echo "unknown launcher action: $IS_ACTION" >&2
		exit 2
		;;
	esac
fi

# the launcher's own option -is:log FILE, anywhere among its arguments: what the launcher does
# goes to the file; the other arguments go on to the program
n=$#
while [ $n -gt 0 ]; do
	if [ "$1" = "-is:log" ] && [ $n -gt 1 ]; then
		IS_LOG=$2
		shift 2
		n=`expr $n - 2`
	else
		set -- "$@" "$1"
		shift
		n=`expr $n - 1`
	fi
done
