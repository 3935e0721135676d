#!/usr/bin/env bash
# Called by maven-antrun-plugin in the generate-sources phase (see pom.xml).
#
# Inputs (written earlier, in the initialize phase, by maven-dependency-plugin:build-classpath):
#   target/aar/main.path  - ':'-separated AAR files of scope compile/runtime, in Maven resolution order
#   target/aar/test.path  - ':'-separated AAR files of all scopes (test-only AARs = test.path minus main.path)
#
# What it does:
#   1. explodes every AAR into target/aar/exploded/NN-name/
#   2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes      -> main + test compile/run see them
#      extracts classes.jar (+ libs/*.jar) of test-only AARs into target/test-classes (androidx.test:monitor etc.)
#   3. runs Debian's aapt once: app res + every non-empty AAR res/, R.java for the app and for every
#      AAR package that has resources, and a binary resource APK for Robolectric.
set -euo pipefail

BASEDIR=$1            # ${project.basedir}
TARGET=$2             # ${project.build.directory}
JAVA_HOME_DIR=$3      # ${java.home} (used for the 'jar' tool; no unzip needed)
FRAMEWORK_RES=${4:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

JAR="$JAVA_HOME_DIR/bin/jar"
[ -x "$JAR" ] || JAR=jar
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED="$TARGET/aar/exploded"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/app-resources.ap_"
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

unzip_to() { # <archive> <dir>   (jar xf extracts into the current directory)
  mkdir -p "$2"
  (cd "$2" && "$JAR" xf "$1")
}

read_path() { # <file> -> one entry per line
  [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true
}

mapfile -t MAIN_AARS < <(read_path "$TARGET/aar/main.path")
mapfile -t ALL_AARS  < <(read_path "$TARGET/aar/test.path")

RES_ARGS=()
PACKAGES=()
i=0
explode() { # <aar> <classes-dest>  ; sets DIR
  i=$((i + 1))
  DIR="$EXPLODED/$(printf '%02d' $i)-$(basename "$1" .aar)"
  unzip_to "$1" "$DIR"
  [ -f "$DIR/classes.jar" ] && unzip_to "$DIR/classes.jar" "$2"
  for lib in "$DIR"/libs/*.jar; do [ -f "$lib" ] && unzip_to "$lib" "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"
}

for aar in "${MAIN_AARS[@]}"; do
  explode "$aar" "$TARGET/classes"
  if [ -d "$DIR/res" ] && [ -n "$(ls -A "$DIR/res")" ]; then
    RES_ARGS+=(-S "$DIR/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
done

for aar in "${ALL_AARS[@]}"; do
  case " ${MAIN_AARS[*]} " in *" $aar "*) continue ;; esac
  explode "$aar" "$TARGET/test-classes"
  echo "test-only AAR $(basename "$aar") -> target/test-classes"
done

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | awk '!seen[$0]++' | paste -sd: -)

CMD=("$AAPT" package -f -m
     --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK_RES"
     -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}"
     -A "$BASEDIR/src/main/assets"
     --extra-packages "$EXTRA"
     -J "$GEN"
     -F "$APK")
echo "aapt command:"
printf ' %q' "${CMD[@]}"; echo
"${CMD[@]}"
echo "R.java written for: $(cd "$GEN" && find . -name R.java | sed 's#^\./##; s#/R.java##; s#/#.#g' | paste -sd' ' -)"
