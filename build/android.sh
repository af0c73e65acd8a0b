#!/usr/bin/env bash
# Android build steps Maven lacks: unpacks the AARs that maven-dependency-plugin copied into target/aar, rewrites the
# SmartRefreshLayout classes to androidx names, links the resources with Debian's aapt (R sources and resources.ap_)
# and puts the AARs' classes on the class path (target/classes for the app's, target/test-classes for test-only ones).
# Argument: the library packages that get an R class, colon-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for scope in main test; do
    dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
    for aar in "$T"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$X/$(basename "$aar" .aar)
        [ -f "$dir/.done" ] && continue
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        case $(basename "$aar") in refresh-*)
            java -cp "$T/tools/*" build/Jetify.java "$dir/classes.jar" "$dir/classes-androidx.jar"
            mv "$dir/classes-androidx.jar" "$dir/classes.jar";;
        esac
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects a format on redeclared android: attributes and the <id name=.../> shorthand.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
                -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
                -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        touch "$dir/.done"
    done
done

# Ids that AAR layouts use before they declare them (material's timepicker) are declared up front.
ids=$T/aar-ids/values
mkdir -p "$ids"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$X"/*/res/layout* 2>/dev/null | sed 's/@+id\///' | sort -u |
      sed 's/.*/    <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$ids/aar_ids.xml"

res=(-S src/main/res)
for dir in "$X"/*/res; do [ -d "$dir" ] && res+=(-S "$dir"); done
res+=(-S "$T/aar-ids")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$1" -F "$T/resources.ap_"
